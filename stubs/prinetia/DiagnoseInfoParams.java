// Stand-in for the prinetia library's DiagnoseInfoParams: the ECG records (server ids) whose diagnoses and questions to fetch.
package prinetia;

import java.util.ArrayList;
import java.util.List;

public final class DiagnoseInfoParams {
    final List<Long> ids = new ArrayList<>();

    public void addParamsId(long v) { ids.add(v); }
}
