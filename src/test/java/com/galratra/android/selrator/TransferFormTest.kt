package com.galratra.android.selrator

import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup
import android.widget.ImageView
import androidx.navigation.fragment.NavHostFragment
import com.galratra.android.GalraTraApplication
import com.galratra.android.R
import com.galratra.android.ViewIds
import com.galratra.android.selrator.ui.SelraTorActivity
import com.galratra.android.selrator.ui.qrcode.QrCodeViewFragment
import com.galratra.android.selrator.ui.transfer.OfflineTransferFragment
import com.galratra.android.selrator.ui.transfer.OfflineTransferScreenDirections
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** J21: the transfer form opens from the clock screen, and shows its transfer as a QR code. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ClockApplication::class)
class TransferFormTest {
    private val meta = """
        {"meta": {"/serviceCategoryCode/codeValue": "time", "/eventNameCode/codeValue": "clock.punch",
                  "/data/eventContext": {"/associateOID": {"default": "AOID1"}}, "/data/transforms": [{"itemID": "1"}]},
         "data": {"control": {"clockPolicy": {"clockReferenceDateTime": "2026-12-14T10:00:00-05:00", "minimumPunchInterval": 120,
             "actions": [{"operationID": "%2Fclock", "sequence": 1, "geofencingIndicator": false, "links": [{"linkID": "1", "href": "/clock", "title": "Transfer",
                 "payLoadArguments": [{"argumentPath": "/actionCode", "argumentValue": "transfer"}]}]}]}}}}
    """.trimIndent()

    @Test
    fun transferFormShowsItsQrCode() {
        val punchManager = (RuntimeEnvironment.getApplication() as GalraTraApplication).appComponent.punchManager
        punchManager.setUserKey("user-key")
        punchManager.getSelraTorManager().updateOfflineMeta(meta)
        punchManager.setInitialized(true)

        val activity = Robolectric.buildActivity(SelraTorActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val host = activity.supportFragmentManager.findFragmentById(ViewIds.navHost) as NavHostFragment
        host.navController.navigate(R.id.offlineTransferScreen)
        ShadowLooper.idleMainLooper()
        val form = host.childFragmentManager.fragments.last() as OfflineTransferFragment
        assertNotNull(form.view)

        host.navController.navigate(OfflineTransferScreenDirections.actionOfflineTransferScreenToQrCodeViewer())
        ShadowLooper.idleMainLooper()
        val qr = host.childFragmentManager.fragments.last() as QrCodeViewFragment
        val code = (qr.requireView() as ViewGroup).getChildAt(0) as ImageView
        assertNotNull((code.drawable as BitmapDrawable).bitmap)
    }
}
