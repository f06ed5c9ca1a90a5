package report;

/**
 * The player status that StatusUpdateTask posts; statusDate may be null.
 */
public final class StatusReport {
    public final String status;
    public final String statusDate;
    public final long playerId;

    public StatusReport(String status, String statusDate, long playerId) {
        this.status = status;
        this.statusDate = statusDate;
        this.playerId = playerId;
    }
}
