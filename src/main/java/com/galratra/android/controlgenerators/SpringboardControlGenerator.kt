/*
 * Builds a vertical springboard menu inside a supplied ViewGroup from the items of a
 * SpringboardController and routes taps on those items to their controllers. loadControls stores
 * the item list, inflates one view per visible item (or a spacer) and highlights the first item
 * that has a controller. Each item view's id is the identity hash of its SpringboardItem, and its
 * tag is the item itself; the selection and lookup helpers in the companion object find views
 * again through that id. Selection state is shared through the isSelected flags of the child
 * views, which clearSelection resets before any new selection.
 */
package com.galratra.android.controlgenerators

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import activity.callbacks.NativeHostView
import activity.callbacks.ProfileView
import app.analytics.AnalyticsManager
import app.deeplink.BitmapUtils
import app.localization.LocalizationManager
import logging.Logger2
import com.galratra.android.ColorIds
import com.galratra.android.LayoutIds
import com.galratra.android.R
import com.galratra.android.ViewIds
import com.galratra.android.ViewResourceIds
import com.galratra.android.exception.SpringboardBuildException
import com.galratra.android.models.journey.SpringboardControl
import com.galratra.android.models.journey.SpringboardItem
import com.galratra.android.models.journey.controllers.JourneyController
import com.galratra.android.models.journey.controllers.SpringboardController
import com.galratra.android.networking.BitmapCallback
import java.util.Locale

class SpringboardControlGenerator(
    activityInterface: NativeHostView,
    journeyInterface: ProfileView,
    rootView: ViewGroup,
    private val mAnalyticsManager: AnalyticsManager,
    private val mLocalizationManager: LocalizationManager
) : BaseControlView(), View.OnClickListener {

    /**
     * Null until loadControls runs, so both lookup methods return null before that.
     */
    private var controlItems: List<SpringboardControl.Item>? = null

    init {
        context = activityInterface.getActivity()
        // Existing children are dropped so that later inflation and the clearSelection scan only
        // see springboard views.
        rootView.removeAllViews()
        container = rootView
        viewModel = journeyInterface
        host = activityInterface
    }

    private fun addItemView(item: SpringboardItem, group: ViewGroup) {
        // Passing attachToRoot false lets the id, tag and listener be set before the view is added
        // at the end of this method.
        val itemView = LayoutInflater.from(group.context).inflate(LayoutIds.springboardItem, group, false)
        val imageView = itemView.findViewById<ImageView>(ViewIds.springboardIcon)
        // A remote photo URL takes precedence; only items without one get a bundled drawable
        // chosen from the icon name.
        item.photoApi?.url?.let {
            setIconByName(it, imageView)
        } ?: SpringboardHelper.applyIcon(item, imageView)

        // This id is the key that findAndSelectItem later uses to find the view for a given item.
        itemView.id = System.identityHashCode(item)
        itemView.tag = item
        itemView.setOnClickListener(this)

        val textView = itemView.findViewById<TextView>(ViewIds.springboardTitle)

        // Set content description from accessibility title
        val accessibility = item.accessibility
        // The content description is set only when both the accessibility title and its token are
        // non-empty; the localized token is used, falling back to the raw title.
        if (!(accessibility?.title.isNullOrEmpty())) {
            if (!accessibility?.titleToken.isNullOrEmpty()) {
                itemView.contentDescription =
                    mLocalizationManager.getStringOrDefault(accessibility?.titleToken, accessibility?.title)
            }
        }

        // The title view is hidden only when both the token and the plain title are null; an empty
        // string still shows.
        if (item.title == null && item.titleToken == null) {
            textView.visibility = View.GONE
        } else {
            textView.text = mLocalizationManager.getStringOrDefault(item.titleToken, item.title)
        }

        group.addView(itemView)
    }

    private fun addItems(list: List<SpringboardControl.Item>, group: ViewGroup) {
        // When this resource is true, items flagged hideOnTablet are dropped; otherwise items
        // flagged hideOnPhone are dropped.
        val forceHide = group.resources.getBoolean(R.bool.LANDSCAPE_TABLET)

        // Entries with none of the three item kinds set produce no view.
        list.forEach {
            if (it.springboardItem != null) {
                // If forced hide is on then skip items that shouldn't be on tablet
                if (forceHide && it.springboardItem?.hideOnTablet == true) {
                    return@forEach
                }

                // Skip items that shouldn't be on phone
                if (!forceHide && it.springboardItem?.hideOnPhone == true) {
                    return@forEach
                }

                addItemView(it.springboardItem!!, group)
            } else if (it.lineSpaceItem != null) {
                SpringboardHelper.inflateLineSpace(group)
            } else if (it.flexibleSpaceItem != null) {
                SpringboardHelper.inflateFlexibleSpace(group)
            }
        }
    }

    private fun populateControls(list: List<SpringboardControl.Item>): Boolean {
        addItems(list, container)
        SpringboardHelper.highlightFirstControllerItem(list, container)
        return true
    }

    override fun setIconByName(name: String?, imageView: ImageView?) {
        if (name != null && imageView != null) {
            // On success the bitmap replaces the icon, any tint is removed, and the raw image is
            // tagged so applySelection leaves the icon unselected; on error only a log line is
            // written.
            viewModel.loadRemote(name, object : BitmapCallback {
                override fun onBitmap(image: Bitmap) {
                    imageView.setImageBitmap(BitmapUtils.prepareIcon(image))
                    imageView.colorFilter = null
                    imageView.setTag(ColorIds.loadedImage, image)
                }

                override fun error(errorMessage: String?) {
                    Logger2.error("SpringboardControlGenerator", "Exception UpdateIcon :  $errorMessage")
                }
            })
        }
    }

    /**
     * Tries each requested identifier in order, matching case-insensitively, and for the first hit
     * selects that item's view and returns the item. For example, ["profile", "home"] returns the
     * item with identifier "PROFILE" if one exists, even when "home" also matches.
     */
    fun findSpringboardItem(value: List<String>?): SpringboardItem? = value?.firstNotNullOfOrNull { filterValue ->
        controlItems?.firstNotNullOfOrNull {
            it.springboardItem.takeIf {
                it?.identifier.equals(filterValue, ignoreCase = true)
            }?.run {
                SpringboardHelper.findAndSelectItem(it, container)
                it.springboardItem
            }
        }
    }

    /**
     * Unlike findSpringboardItem, this match is case-sensitive and does not change the selection.
     */
    fun findControlItem(key: String?): SpringboardControl.Item? = key?.let {
        controlItems?.find { controlItem ->
            controlItem.springboardItem?.identifier?.let {
                return@find it == key
            }
            return@find false
        }
    }

    fun getControlItems(): List<SpringboardControl.Item>? = controlItems

    /**
     * The list is stored before population, so the lookup methods work as soon as this returns; a
     * missing control raises SpringboardBuildException from fetchItems.
     */
    fun loadControls(springboardController: SpringboardController): Boolean {
        controlItems = SpringboardHelper.fetchItems(springboardController)
        return populateControls(controlItems!!)
    }

    override fun onClick(currentSelectedView: View) {
        // The tag set in addItemView is the SpringboardItem, which is why this cast holds for
        // views created there.
        val selectedItem = currentSelectedView.tag as SpringboardItem
        // An item with identifier "LOGOUT" does not move the highlight; every other tap clears the
        // old selection and selects this view.
        if (selectedItem.identifier != "LOGOUT") {
            SpringboardHelper.applySelection(currentSelectedView, container)
        }

        val controllerToInvoke = selectedItem.controllerToInvoke.controller

        if (selectedItem.identifier == null && controllerToInvoke != null) {
        }

        val itemTitle = selectedItem.title

        // A JourneyController is given the item's identifier and localized title before it is
        // invoked.
        when (controllerToInvoke) {
            is JourneyController -> {
                controllerToInvoke.identifier = selectedItem.identifier
                controllerToInvoke.navTitle =
                    mLocalizationManager.getStringOrDefault(
                        selectedItem.titleToken,
                        itemTitle
                    )
            }
        }
        // The controller is invoked with the host first, then removed from the host, then the host
        // is told which item was opened.
        controllerToInvoke?.let {
            it.invoke(host)
            host.removeController(it)
            host.openItem(selectedItem)
        }
    }

    companion object SpringboardHelper {

        /**
         * Only the first entry of controlsToDisplay is read; a null anywhere in the chain raises
         * NullPointerException at the cast, which is wrapped in SpringboardBuildException, while
         * an empty list throws IndexOutOfBoundsException unwrapped.
         */
        private fun fetchItems(controller: SpringboardController) = try {
            (controller.controlsToDisplay?.get(0)?.control as SpringboardControl).items
        } catch (ex: NullPointerException) {
            throw SpringboardBuildException(ex)
        }

        private fun inflateFlexibleSpace(group: ViewGroup) {
            LayoutInflater.from(group.context).inflate(LayoutIds.flexibleSpace, group)
        }

        private fun inflateLineSpace(group: ViewGroup) {
            LayoutInflater.from(group.context).inflate(LayoutIds.lineSpace, group)
        }

        /**
         * The return exits the whole function, so at most one item, the first with a controller,
         * is selected.
         */
        private fun highlightFirstControllerItem(list: List<SpringboardControl.Item>, group: ViewGroup) {
            list.forEach {
                if (it.springboardItem?.controllerToInvoke != null) {
                    findAndSelectItem(it, group)
                    return
                }
            }
        }

        private fun applySelection(view: View, group: ViewGroup) {
            clearSelection(group)

            val imageView = view.findViewById<ImageView>(ViewIds.springboardIcon)

            // Only mark the icon as selected if no remote image was loaded
            if (imageView.getTag(ColorIds.loadedImage) == null) {
                imageView.isSelected = true
            }
            view.isSelected = true

            val textView = view.findViewById<TextView>(ViewIds.springboardTitle)
            textView.isSelected = true
        }

        private fun applyIcon(item: SpringboardItem?, view: ImageView?) {
            if (view == null) {
                return
            }
            val iconName = item?.icon?.iconWithName?.name
            // For an icon name such as "Home" this looks up drawable "controlbaricon_home" in the
            // app package; a null or blank name uses the default icon.
            val iconResId = if (iconName != null && !iconName.isBlank())
                view.resources.getIdentifier(
                    "controlbaricon_${iconName.lowercase(Locale.getDefault())}",
                    "drawable",
                    view.context.packageName
                )
            else
                ViewResourceIds.defaultIcon
            view.setImageResource(iconResId)
        }

        private fun findAndSelectItem(item: SpringboardControl.Item, group: ViewGroup) {
            group.findViewById<View>(System.identityHashCode(item.springboardItem))?.let {
                applySelection(it, group)
            }
        }

        fun clearSelection(rootView: ViewGroup) {
            // Only direct children of the root are scanned, and only those currently selected are
            // reset, along with their icon and title.
            for (i in 0 until rootView.childCount) {
                val itemView = rootView.getChildAt(i)
                if (itemView != null) {
                    if (itemView.isSelected) {
                        itemView.findViewById<ImageView>(ViewIds.springboardIcon).isSelected = false
                        itemView.isSelected = false
                        itemView.findViewById<TextView>(ViewIds.springboardTitle).isSelected = false
                    }
                }
            }
        }
    }
}
