/*
 * Callback from report rows to their host, passing the tapped transaction and the chosen action
 * name.
 */
package interfaces;

import model_class.Data;

public interface OnReportFunctionalityClick {
    public void reportFunctionalityClick(Data data, String action);
}
