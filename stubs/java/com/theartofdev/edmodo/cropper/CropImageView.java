/*
 * Stand-in for Android Image Cropper's CropImageView (com.theartofdev.edmodo.cropper, not served):
 * only the guideline setting the app passes to CropImage.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        OFF, ON
    }
}
