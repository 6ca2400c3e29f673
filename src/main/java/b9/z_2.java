package b9;

import android.graphics.ImageDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Decodes an InputStream by reading it fully into a ByteBuffer and handing an ImageDecoder source
 * to the wrapped decoder.
 */
public final class z_2 implements s8.j_2 {

    private final f_2 a = new f_2();

    @Override
    public boolean a(Object source, s8.h_2 options) {
        return this.d((InputStream) source, options);
    }

    @Override
    public u8.v_2 b(Object source, int width, int height, s8.h_2 options) throws IOException {
        return this.c((InputStream) source, width, height, options);
    }

    public boolean d(InputStream source, s8.h_2 options) {
        // Accepts every stream; no header check is made before decoding.
        return true;
    }

    public u8.v_2 c(InputStream source, int width, int height, s8.h_2 options) throws IOException {
        // The whole stream is buffered in memory first, so size is bounded only by the input.
        ByteBuffer byteBuffer = o9.a_2.b(source);
        ImageDecoder.Source piSource = ImageDecoder.createSource(byteBuffer);
        return a.c(piSource, width, height, options);
    }

}
