/*
 * Renders a contact card chat row. Bind picks an avatar: either the view model's bitmap clipped to
 * an oval, or a generated 70-pixel circle showing initials. It then tints the phone, email and
 * address-book icons with the theme's primary_blue and wires each row to an action. Names come
 * from contactCard, while phone and email come from contactCardViewData.
 */
package com.welnolor.mobilechat.ui.view

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.welnolor.mobilechat.R
import com.welnolor.mobilechat.databinding.ChatrowContactBinding
import com.welnolor.mobilechat.ui.ChatBindingView
import com.welnolor.mobilechat.utils.getColorFromAttr
import com.welnolor.mobilechat.viewmodels.messages.ContactCardViewModel
import java.util.Locale

class ContactCardMessageView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) :
  ConstraintLayout(context, attrs, defStyleAttr),
  ChatBindingView<ContactCardViewModel, ChatrowContactBinding> {

  /**
   * Same object as context; only the email click handler uses it.
   */
  val mContext: Context = getContext()

  /**
   * Copies the bitmap onto a transparent same-size ARGB canvas clipped to an oval. Corner radii of
   * half the width and half the height turn the rounded rectangle into an ellipse, so a 100x60
   * image gets radii 50 and 30, and a square image becomes a circle.
   */
  private fun getRoundedCroppedBitmap(cropBmp: Bitmap): Bitmap {
    val w = cropBmp.width
    val h = cropBmp.height
    val output = Bitmap.createBitmap(cropBmp.width, cropBmp.height, Bitmap.Config.ARGB_8888)

    val canvas = Canvas(output)

    val paint = Paint()
    paint.flags = Paint.ANTI_ALIAS_FLAG
    val rectF = RectF(Rect(0, 0, w, h))

    canvas.drawRoundRect(rectF, w / 2.0f, h / 2.0f, paint)

    // draw the source only where the rounded shape was painted
    val bitmapPaint = Paint()
    // SRC_ATOP keeps the oval's alpha, so the corners outside it stay transparent.
    bitmapPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
    canvas.drawBitmap(cropBmp, 0.0f, 0.0f, bitmapPaint)

    return output
  }

  private fun buildDefaultAvatar(initials: String?): Bitmap {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    val backgroundPaint = Paint()
    backgroundPaint.color =
      resources.getColor(
        R.color.chat_contact_default_avatar_bg_color,
        null
      )
    paint.textSize = 35f
    paint.color =
      resources.getColor(
        R.color.chat_contact_default_avatar_text_color,
        null
      )

    // Centers the text horizontally in the 70-pixel canvas with left alignment: x is 35 minus half
    // the text width plus 0.5, so 30-pixel-wide initials start at 20.5.
    val xPos = 35 - paint.measureText(initials) / 2 + 0.5f
    // The baseline sits at the font's ascent height plus its descent plus a 5.5-pixel offset from
    // the top.
    val yPos = -paint.ascent() + paint.descent() + 5.5f

    paint.textAlign = Paint.Align.LEFT

    val canvasWidth = 70
    val canvasHeight = canvasWidth
    val centerPoint = canvasWidth / 2
    val bgCircleRadius = centerPoint.toFloat()
    val bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawCircle(centerPoint.toFloat(), centerPoint.toFloat(), bgCircleRadius, backgroundPaint)
    canvas.drawText(initials ?: "", xPos, yPos, paint)

    return bitmap
  }

  override fun bind(viewModel: ContactCardViewModel, binding: ChatrowContactBinding) {
    if (viewModel.avatarBitmap == null) {
      val fInit = viewModel.contactCard?.firstName?.take(1)?.uppercase(Locale.getDefault()) ?: ""
      val lInit = viewModel.contactCard?.lastName?.take(1)?.uppercase(Locale.getDefault()) ?: ""
      var initials = "$fInit$lInit"
      // Blank initials (both names missing, or both starting with whitespace) fall back to "GB";
      // for example, "anna" with no last name gives "A".
      if (initials.isBlank()) initials = "GB"
      binding.image.setImageBitmap(buildDefaultAvatar(initials))
    } else {
      viewModel.avatarBitmap?.let {
        binding.image.setImageBitmap(getRoundedCroppedBitmap(it))
      }
    }
    val typedValue = TypedValue()
    // Icons are tinted with SRC_IN, so each keeps its shape's alpha but takes this single color.
    val colorPrimaryBlue = context.getColorFromAttr(R.attr.primary_blue, typedValue, true)

    binding.phoneIcon.apply {
      setImageResource(R.drawable.ic_cgat_phone_18dp)
      setColorFilter(colorPrimaryBlue, PorterDuff.Mode.SRC_IN)
    }
    binding.phone.setOnClickListener {
      val intent = Intent(Intent.ACTION_DIAL)
      // it's a url scheme - tel:NUMBER no spaces, no dashes really, if you want to include formatting then
      // put a little parse of viewModel.contactCardViewData.tel
      intent.data = Uri.parse("tel:" + (viewModel.contactCardViewData?.tel ?: ""))

      ContextCompat.startActivity(context, intent, null)

    }

    binding.emailIcon.apply {
      setImageResource(R.drawable.ic_email_black_18dp)
      setColorFilter(colorPrimaryBlue, PorterDuff.Mode.SRC_IN)
    }

    binding.email.setOnClickListener {
      // A missing email gives an empty mailto address; the intent carries a fixed "Subject" extra
      // and opens under an empty chooser title.
      val uri = Uri.fromParts("mailto", viewModel.contactCardViewData?.email?.toString() ?: "", null)
      val intent = Intent(Intent.ACTION_SENDTO, uri).apply {
        putExtra(Intent.EXTRA_SUBJECT, "Subject")
      }
      ContextCompat.startActivity(mContext, Intent.createChooser(intent, ""), null)

    }

    binding.addressBookIcon.apply {
      setImageResource(R.drawable.ic_contacts_black_18dp)
      setColorFilter(colorPrimaryBlue, PorterDuff.Mode.SRC_IN)
    }
    binding.addressBook.setOnClickListener {
      // Absent names, email and tel are passed as empty strings; the avatar is passed as-is and
      // may be null.
      viewModel.contactAddHandler.addToContacts(
        viewModel.contactCard?.firstName ?: "",
        viewModel.contactCard?.lastName ?: "",
        viewModel.contactCardViewData?.email ?: "",
        viewModel.contactCardViewData?.tel ?: "",
        viewModel.avatarBitmap
      )
    }
  }
}
