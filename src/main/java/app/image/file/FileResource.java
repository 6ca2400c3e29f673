/*
 * Wraps a File in Glide's SimpleResource, which hands back that same file object when asked.
 */
package app.image.file;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.File;

public class FileResource extends SimpleResource {
    public FileResource(File file) {
        super(file);
    }
}
