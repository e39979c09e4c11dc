/*
 * Mutable progress of the parser between reads: the message being built, its stage and the sizes
 * counted so far.
 */
package kraken.sipc;

import kraken.sipc.message.SipcMessage;

public class ParsingState {
	public SipcMessage Message;
	public ParsingStage Stage;
	public int HeaderSize;
	public int BodySize = 0;

	public ParsingState() {
		Message = null;
		Stage = ParsingStage.StartLine;
		HeaderSize = 0;
		BodySize = 0;
	}

	public void Set(SipcMessage message) {
		this.Message = message;
		// A parsed start line moves parsing on to the headers.
		this.Stage = ParsingStage.Header;
	}

	/**
	 * Hands back the finished message and rewinds to the start line for the next one.
	 */
	public SipcMessage Reset() {
		SipcMessage message = this.Message;

		this.Message = null;
		this.Stage = ParsingStage.StartLine;
		this.HeaderSize = 0;
		this.BodySize = 0;

		return message;
	}
}
