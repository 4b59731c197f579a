/*
 * Fixed set of upload policies, each pairing a priority number with flags for whether reporting is
 * allowed and whether data is masked. DISABLED alone turns reporting off and LEGACY alone masks;
 * DEFAULT, REALTIME and BATCH differ only by priority.
 */
package app.policy;

/**
 * 上传策略模式
 */
public class UploadPolicy {
    public static final UploadPolicy DEFAULT = new UploadPolicy(0, true, false);
    @Deprecated
    public static final UploadPolicy LEGACY = new UploadPolicy(1, true, true);
    public static final UploadPolicy DISABLED = new UploadPolicy(2, false, false);
    public static final UploadPolicy REALTIME = new UploadPolicy(3, true, false);
    public static final UploadPolicy BATCH = new UploadPolicy(4, true, false);

    /**
     * Listed in priority order, so VALUES[p].priority equals p for p from 0 to 4.
     */
    public static final UploadPolicy[] VALUES = new UploadPolicy[]{
            DEFAULT, LEGACY, DISABLED, REALTIME, BATCH
    };

    public final int priority;
    /**
     * 是否允许上报
     */
    public final boolean enabled;
    /**
     * 是否脱敏处理
     */
    public final boolean masked;

    public UploadPolicy(int priority, boolean enabled, boolean masked) {
        this.priority = priority;
        this.enabled = enabled;
        this.masked = masked;
    }
}
