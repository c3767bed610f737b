package tellazo.photolab.utils;

/**
 * The editor's name for Photolab_AdjustBitmap: the same decoding and orientation methods.
 */
public class Photolab_BitmapCompression extends Photolab_AdjustBitmap {
}
