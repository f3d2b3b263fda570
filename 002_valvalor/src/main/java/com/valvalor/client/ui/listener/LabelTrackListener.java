/*
 * Gives a label a hover effect: the constructor shows the unselected image at once, mouseEnter
 * swaps in the selected image and mouseExit restores the unselected one.
 */
package com.valvalor.client.ui.listener;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Label;

public class LabelTrackListener extends MouseTrackAdapter {
  private Label label;
  private boolean enable = true;

  private Image unselectedImage = null;
  private Image selectedImage = null;

  public LabelTrackListener(Label label, Image unselectedImage, Image selectedImage) {
    this.label = label;
    this.unselectedImage = unselectedImage;
    this.selectedImage = selectedImage;

    label.setImage(unselectedImage);
  }

  public void setEnable(boolean enable) {
    this.enable = enable;
  }

  @Override
  public void mouseExit(MouseEvent e) {
    label.setImage(unselectedImage);
  }

  @Override
  public void mouseEnter(MouseEvent e) {
    // setEnable(false) blocks only the hover image; mouseExit still resets it, so a label disabled
    // while hovered goes back to unselected when the pointer leaves.
    if (enable) label.setImage(selectedImage);
  }
}
