package app.image.file;

import java.io.File;

import s8.h_2;
import s8.j_2;

import u8.v_2;

/**
 * Loader that accepts every File model and serves it through FileDataFetcher.
 */
public class FileModelLoader implements j_2 {
    @Override
    public boolean a(Object model, h_2 options) {
        // The cast assumes the caller only passes File models; any other type throws
        // ClassCastException.
        return canLoadFile((File) model, options);
    }

    @Override
    public v_2 b(Object model, int signature, int height, h_2 options) {
        final v_2 res = buildFileLoadData((File) model, signature, height, options);
        return res;
    }

    /**
     * Always true, so no File is ever refused, including ones that do not exist.
     */
    public boolean canLoadFile(File model, h_2 options) {
        return true;
    }

    /**
     * Signature and height are ignored; the fetcher depends only on the file.
     */
    public v_2 buildFileLoadData(File model, int signature, int height, h_2 options) {
        return new FileDataFetcher(model);
    }

}
