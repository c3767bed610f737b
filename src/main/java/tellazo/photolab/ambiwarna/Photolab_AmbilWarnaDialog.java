package tellazo.photolab.ambiwarna;

/**
 * Colour dialog type that Photolab_TextActivity declares a field of; the text screen picks its
 * colours with the colour picker dialog instead.
 */
public class Photolab_AmbilWarnaDialog {
}
