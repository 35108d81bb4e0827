/*
 * Adapts OfflineTransferViewModel.onExperiment to a one-argument function by casting the argument
 * to Experiment and passing the captured view model.
 */
package bridges;

import model.Experiment;

class LookupFunction implements functions.Function1 {
    private final OfflineTransferViewModel viewModel;

    public LookupFunction(OfflineTransferViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public Object invoke(Object p1) {
        return OfflineTransferViewModel.onExperiment(this.viewModel, (Experiment) p1);
    }
}
