package SK.almevik.twain;

import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Vector;

/**
 * A TWAIN source device. Instances are made by the native library only, through the
 * TwainManager methods; the capability calls and the acquisition are native.
 */
public class TwainSource implements ImageProducer {
    // Product name of the source, set by the native library:
    private String name;
    private Vector consumers = new Vector();
    private boolean uiVisible = true;
    private boolean maskUnsupportedCapabilityException = true;
    private boolean maskBadValueException = true;

    private TwainSource() {}

    /**
     * Returns the product name, which stays the same from one session to the next.
     */
    public String toString() {
        return name;
    }

    /**
     * Returns the previous setting.
     */
    public boolean maskUnsupportedCapabilityException(boolean mask) {
        boolean previousValue = maskUnsupportedCapabilityException;
        maskUnsupportedCapabilityException = mask;
        return previousValue;
    }

    /**
     * Returns the previous setting.
     */
    public boolean maskBadValueException(boolean mask) {
        boolean previousValue = maskBadValueException;
        maskBadValueException = mask;
        return previousValue;
    }

    /**
     * Shows or hides the driver user interface during the next acquisitions.
     */
    public void setVisible(boolean uiVisible) {
        this.uiVisible = uiVisible;
    }

    /**
     * Tells whether the feeder holds more pages after the last acquisition.
     */
    public native boolean hasMoreImages() throws TwainException;

    public native void setColorMode() throws TwainException;

    public native void setGrayScaleMode() throws TwainException;

    public native void setResolution(double value) throws TwainException;

    public void addConsumer(ImageConsumer consumer) {
        if (!consumers.contains(consumer))
            consumers.addElement(consumer);
    }

    public boolean isConsumer(ImageConsumer consumer) {
        return consumers.contains(consumer);
    }

    public void removeConsumer(ImageConsumer consumer) {
        consumers.removeElement(consumer);
    }

    /**
     * Acquires one image and delivers it to the consumers before returning.
     */
    public native void startProduction(ImageConsumer consumer);

    public void requestTopDownLeftRightResend(ImageConsumer consumer) {
    }
}
