package com.galdador.xmleditor.plugin;

/**
 * Interface to an ImageEditor. This Elements represents
 * the chooser for an image file.
 */

public interface ImageEditor extends Editor {

  /**
   *  Sets the inputPath of the ImageEditor
   */
  public void setInputPath(String path);

  /**
   *  Sets the inputPath of the ImageEditor. Use true to copy the input file
   */
  public void setInputPath(String path, boolean copyFile);

  /**
   *  Sets the inputPath of the ImageEditor. Use true to copy the input file, or false to reference the input file. Use true, if you want to keep the filename.
   */
  public void setInputPath(String path, boolean copyFile, boolean keepFilename);


  /**
   *  Forces the inputPath of the ImageEditor even if a pageEditor has been attached
   */
  public void forceInputPath(String path);

  /**
   * Set the destinationName of the ImageEditor.
   *
   * The description must not contain special characters.
   */
  public void setDestinationName(String desc);

  /**
   * Gets the destinationName of the ImageEditor.
   */
  public String getDestinationName();



   /**
   * Set the destinationPath of the ImageEditor if this isn't set the resource path will be used.
   */
  public void setDestinationPath(String destPath);

  /**
   * Sets the width and height of the image
   */
  public void setImageSize(int width, int height);

    /**
     * Sets the width and height of the empty image
     */
    public void setEmptyImageSize(int width, int height);

}
