package app.image.file;

import a9.j_2;

import java.io.File;

/**
 * Thin wrapper that passes the file straight to the parent constructor.
 */
public class FileDataFetcher extends j_2 {
    public FileDataFetcher(File file) {
        super(file);
    }
}
