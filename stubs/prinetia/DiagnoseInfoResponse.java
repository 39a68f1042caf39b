// Stand-in for the prinetia library's DiagnoseInfoResponse: one ECG record's diagnosis and questions.
package prinetia;

import java.util.ArrayList;
import java.util.List;

public final class DiagnoseInfoResponse {
    long id;
    DiagnoseResponse diagnose;
    final List<QAResponse> qa = new ArrayList<>();

    public long getId() { return id; }

    public DiagnoseResponse getDiagnose() { return diagnose; }

    public long getQaSize() { return qa.size(); }

    public QAResponse getQaAt(int i) { return qa.get(i); }
}
