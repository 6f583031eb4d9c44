/*
 * Loads an image resource by path, turning a failed load's IOException into an unchecked exception
 * that names the path.
 */
import java.io.IOException;
import javax.microedition.lcdui.Image;

/**
 * Loads images from the jar's root.
 */
public final class ImageLoader{
  public static Image load(String path){
    try{
      return Image.createImage(path);
    } catch(IOException e){
      throw new RuntimeException("Cannot load " + path + ": " + e.getMessage());
    }
  }
}
