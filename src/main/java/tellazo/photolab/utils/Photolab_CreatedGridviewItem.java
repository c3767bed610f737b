package tellazo.photolab.utils;

import java.io.Serializable;

/**
 * One saved picture in the creations grid. It travels as an Intent extra, so it is Serializable.
 */
public class Photolab_CreatedGridviewItem implements Serializable {
    public String video_name;
    public String video_uri;
    public String video_original_path;

    public Photolab_CreatedGridviewItem(String name, String uri, String path) {
        this.video_name = name;
        this.video_uri = uri;
        this.video_original_path = path;
    }
}
