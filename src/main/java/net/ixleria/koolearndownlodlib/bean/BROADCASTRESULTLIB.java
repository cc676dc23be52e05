package net.ixleria.koolearndownlodlib.bean;

/**
 * state_flag of the "net.ixleria.koolearndownloadlib.downloadtask" broadcast; DEFAULT is only the
 * receivers' fallback and is never sent.
 */
public enum BROADCASTRESULTLIB {
	/**
	 * value is the state_flag that is sent, so keep each one distinct.
	 */
	DEFAULT(0),UPDATE(1),ERROR(2),FINISH(3),KEYNOTFOND(4),DOWNLOADKEY_SUSS(5);
	public int value=0;

	private BROADCASTRESULTLIB(int value) {
		this.value = value;
	}

}
