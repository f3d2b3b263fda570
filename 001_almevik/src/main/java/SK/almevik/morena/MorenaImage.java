package SK.almevik.morena;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.util.Hashtable;

/**
 * One image acquired from a source (a TWAIN or SANE source). The constructor returns once the
 * source has completed; the image is then replayed, synchronously, as an ImageProducer, so
 * <code>Toolkit.createImage(morenaImage)</code> gives its size at once.
 */
public class MorenaImage implements ImageProducer, ImageConsumer {
  private ImageProducer source;
  private ImageProducer image;
  private int status = 0;
  private int width, height;
  private int[] pixels;

  /**
   * Acquires one image from source, which delivers it while startProduction runs.
   */
  public MorenaImage(ImageProducer source) {
    this.source = source;
    source.startProduction(this);
    source.removeConsumer(this);
    if (status == STATICIMAGEDONE) {
      image = new MemoryImageSource(width, height, pixels, 0, width);
    }
  }

  /**
   * Returns the completion code of the acquisition: 3 (STATICIMAGEDONE) when the image is
   * acquired, 1 (IMAGEERROR) or 4 (IMAGEABORTED) otherwise. Only an acquired image can be
   * replayed.
   */
  public int getStatus() {
    return status;
  }

  public void setDimensions(int width, int height) {
    this.width = width;
    this.height = height;
    pixels = new int[width * height];
  }

  public void setProperties(Hashtable props) {
  }

  public void setColorModel(ColorModel model) {
  }

  public void setHints(int hints) {
  }

  public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
    for (int j = 0; j < h; j++) {
      for (int i = 0; i < w; i++) {
        this.pixels[(y + j) * width + x + i] = model.getRGB(pixels[off + j * scansize + i] & 0xff);
      }
    }
  }

  public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
    for (int j = 0; j < h; j++) {
      for (int i = 0; i < w; i++) {
        this.pixels[(y + j) * width + x + i] = model.getRGB(pixels[off + j * scansize + i]);
      }
    }
  }

  /**
   * Keeps the first completion code only and leaves the source, which may report again.
   */
  public void imageComplete(int status) {
    if (this.status == 0) {
      this.status = status;
      source.removeConsumer(this);
    }
  }

  public void addConsumer(ImageConsumer consumer) {
    image.addConsumer(consumer);
  }

  public boolean isConsumer(ImageConsumer consumer) {
    return image.isConsumer(consumer);
  }

  public void removeConsumer(ImageConsumer consumer) {
    image.removeConsumer(consumer);
  }

  public void startProduction(ImageConsumer consumer) {
    image.startProduction(consumer);
  }

  public void requestTopDownLeftRightResend(ImageConsumer consumer) {
    image.requestTopDownLeftRightResend(consumer);
  }
}
