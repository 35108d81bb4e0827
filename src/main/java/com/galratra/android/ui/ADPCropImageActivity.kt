package com.galratra.android.ui

import com.theartofdev.edmodo.cropper.CropImageActivity

/** The app's crop screen, opened by the file pickers to crop a photo before it is uploaded. */
class ADPCropImageActivity : CropImageActivity()
