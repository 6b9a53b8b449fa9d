package blocker.ks.cm.antivirus.family.msgtransfer;

/**
 * Info: MsgTransferManager 的 holder 类
 */
public final class MsgTransferHolder {

    static final MsgTransferManager INSTANCE = new MsgTransferManager((byte) 0);
}
