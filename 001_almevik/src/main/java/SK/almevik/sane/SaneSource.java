package SK.almevik.sane;

import java.awt.image.ImageProducer;
import java.io.IOException;

/**
 * A SANE source device. As an ImageProducer it acquires one image for each
 * <code>startProduction</code>.
 */
public interface SaneSource extends ImageProducer {
    /**
     * Masks unsupported options and option indexes out of range, which then give
     * <code>null</code>; returns the previous setting.
     */
    public boolean maskUnsupportedCapabilityException(boolean mask);

    /**
     * Masks options that can't be set and invalid values; returns the previous setting.
     */
    public boolean maskBadValueException(boolean mask);

    public void setVisible(boolean uiVisible);

    public String getName() throws IOException, SaneException;

    public String getVendor() throws IOException, SaneException;

    public String getModel() throws IOException, SaneException;

    public String getType() throws IOException, SaneException;

    public SaneOptionDescriptor[] getOptionDescriptors() throws IOException, SaneException;

    public int getOptionsCount() throws IOException, SaneException;

    /**
     * Returns -1 for an unknown option name.
     */
    public int getOptionIndex(String name) throws IOException, SaneException;

    public Object getOption(int index) throws IOException, SaneException;

    public Object getOption(String name) throws IOException, SaneException;

    /**
     * Returns the value the device reports after setting it.
     */
    public Object setOption(int index, Object value) throws IOException, SaneException;

    public Object setOption(String name, Object value) throws IOException, SaneException;

    public void setResolution(double value) throws SaneException;

    public double getResolution() throws SaneException;

    public void setBitDepth(int value) throws SaneException;

    public int getBitDepth() throws SaneException;

    public void setColorMode() throws SaneException;

    public void setGrayScaleMode() throws SaneException;

    public void setContrast(double value) throws SaneException;

    public double getContrast() throws SaneException;

    public void setBrightness(double value) throws SaneException;

    public double getBrightness() throws SaneException;

    public void setFrame(double left, double top, double right, double bottom) throws SaneException;
}
