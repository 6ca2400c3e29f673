package app.image.file;

import java.io.File;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

/**
 * Decoder that accepts every File and serves it as a FileResource.
 */
public class FileDecoder implements ResourceDecoder {
    /**
     * The ResourceDecoder is raw, so the model arrives as Object and is cast here.
     */
    @Override
    public boolean handles(Object model, Options options) {
        // The cast assumes the caller only passes File models; any other type throws
        // ClassCastException.
        return canLoadFile((File) model, options);
    }

    @Override
    public Resource decode(Object model, int width, int height, Options options) {
        // This is the same cast as in handles: a model that is not a File throws
        // ClassCastException.
        return decodeFile((File) model, width, height, options);
    }

    /**
     * Always true, so no File is ever refused, including ones that do not exist.
     */
    public boolean canLoadFile(File model, Options options) {
        return true;
    }

    /**
     * Width and height are ignored; the resource depends only on the file.
     */
    public Resource decodeFile(File model, int width, int height, Options options) {
        return new FileResource(model);
    }

}
