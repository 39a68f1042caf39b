// Stand-in for the prinetia library's EcgHeartrate: one heart-rate sample of an ECG record.
package prinetia;

public final class EcgHeartrate extends HeartrateSample {
}
