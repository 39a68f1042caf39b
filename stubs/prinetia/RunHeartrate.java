// Stand-in for the prinetia library's RunHeartrate: one heart-rate sample of a run.
package prinetia;

public final class RunHeartrate extends HeartrateSample {
}
