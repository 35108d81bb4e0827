/*
 * Declares one injection method per fragment class, covering the QR code, offline transfer, code
 * selection, filter, attestation and business structure screens. Each method takes an existing
 * fragment instance to fill. Nothing here creates fragments or returns values.
 */
package app.selrator.component;

import com.galratra.android.selrator.ui.AttestationFragment;
import com.galratra.android.selrator.ui.SelraTorFragment;
import com.galratra.android.selrator.ui.businessstructures.BusinessStructuresFragment;
import com.galratra.android.selrator.ui.filterselection.FilterListFragment;
import com.galratra.android.selrator.ui.qrcode.OfflineTransferQRScannerFragment;
import com.galratra.android.selrator.ui.qrcode.QrCodeViewFragment;
import com.galratra.android.selrator.ui.transfer.OfflineRecentTransfersFragment;
import com.galratra.android.selrator.ui.transfer.OfflineTransferFragment;
import com.galratra.android.selrator.ui.transfercodeselection.OfflineCodeSelectionFragment;
import com.galratra.android.selrator.ui.workforcemanagercodeselection.WorkForceManagerCodeSelectionFragment;
import com.galratra.android.selrator.ui.worktypecodeselection.WorkTypeCodeSelectionFragment;
import com.galratra.android.selrator.ui.worktypecodeselection.WorkTypeSelectionFragment;

/**
 * Exposes dependency injection into fragments
 */
public interface FragmentInjector {

  /**
   * There is one method per fragment type. Injecting a new fragment needs a method here and a
   * matching body in every class implementing this interface. The component built by
   * DaggerSelraTorComponent implements only JobInjector.
   */
  void injectQrCodeViewFragment(QrCodeViewFragment view);

  /**
   * This method and the next cover the two fragment classes from the ui.transfer package. Each has
   * its own method because each names a distinct parameter type.
   */
  void injectOfflineRecentTransfersFragment(OfflineRecentTransfersFragment recentTransfers);

  void injectOfflineTransferFragment(OfflineTransferFragment transfer);

  /**
   * Takes SelraTorFragment from the ui package root. The parameter name clock has no effect on
   * callers.
   */
  void injectSelraTorFragment(SelraTorFragment clock);

  void injectWorkTypeSelectionFragment(WorkTypeSelectionFragment workType);

  /**
   * Covers the scanner fragment from ui.qrcode, the companion of QrCodeViewFragment declared
   * first.
   */
  void injectOfflineTransferQRScannerFragment(OfflineTransferQRScannerFragment offlineTransfer);

  void injectFilterListFragment(FilterListFragment filterList);

  void injectWorkForceManagerCodeSelectionFragment(WorkForceManagerCodeSelectionFragment fragment);

  void injectAttestationFragment(AttestationFragment attestation);

  void injectBusinessStructuresFragment(BusinessStructuresFragment fragment);

  void injectOfflineCodeSelectionFragment(OfflineCodeSelectionFragment fragment);

  /**
   * WorkTypeCodeSelectionFragment shares the worktypecodeselection package with
   * WorkTypeSelectionFragment, yet needs a separate method because its parameter type differs.
   */
  void injectWorkTypeCodeSelectionFragment(WorkTypeCodeSelectionFragment fragment);
}
