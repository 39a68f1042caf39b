// Stand-in for the prinetia library's DiagnoseInfoListResponse: the diagnoses and questions of the asked ECG records.
package prinetia;

import java.util.ArrayList;
import java.util.List;

public final class DiagnoseInfoListResponse {
    ResponseError error;
    final List<DiagnoseInfoResponse> items = new ArrayList<>();

    public ResponseError getError() { return error; }

    public long getSize() { return items.size(); }

    public DiagnoseInfoResponse getItemAt(int i) { return items.get(i); }
}
