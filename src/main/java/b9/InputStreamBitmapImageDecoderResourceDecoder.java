/*
 * Lets Glide decode an InputStream into a Bitmap through ImageDecoder. The stream is read whole
 * into a ByteBuffer, which becomes an ImageDecoder source for Glide's
 * BitmapImageDecoderResourceDecoder. ImageDecoder exists from Android API level 28.
 */
package b9;

import android.graphics.ImageDecoder;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapImageDecoderResourceDecoder;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class InputStreamBitmapImageDecoderResourceDecoder implements ResourceDecoder {

    private final BitmapImageDecoderResourceDecoder wrapped = new BitmapImageDecoderResourceDecoder();

    /**
     * The raw interface passes Object and this cast narrows it, so a source that is not an
     * InputStream throws ClassCastException.
     */
    @Override
    public boolean handles(Object source, Options options) {
        return this.handles((InputStream) source, options);
    }

    @Override
    public Resource decode(Object source, int width, int height, Options options) throws IOException {
        return this.decode((InputStream) source, width, height, options);
    }

    public boolean handles(InputStream source, Options options) {
        // Accepts every stream offered to it.
        return true;
    }

    public Resource decode(InputStream source, int width, int height, Options options) throws IOException {
        // Reads the stream to its end into memory before decoding.
        ByteBuffer byteBuffer = ByteBufferUtil.fromStream(source);
        ImageDecoder.Source imageSource = ImageDecoder.createSource(byteBuffer);
        return wrapped.decode(imageSource, width, height, options);
    }

}
