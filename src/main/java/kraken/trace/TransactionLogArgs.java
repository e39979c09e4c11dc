package kraken.trace;

import kraken.common.Transaction;

/**
 * A logged transaction with the request and response it concerned; a missing one reads as "".
 */
public class TransactionLogArgs extends LogArgs {
	private Transaction transaction;
	private Object request;
	private Object response;

	public TransactionLogArgs(String ownerId, Transaction transaction, Object request, Object response) {
		super(ownerId, transaction.toString());
		this.transaction = transaction;
		this.request = request == null ? "" : request;
		this.response = response == null ? "" : response;
	}

	public Transaction getTransaction() {
		return transaction;
	}

	public Object getRequest() {
		return request;
	}

	public Object getResponse() {
		return response;
	}
}
