/*
 * Base for event arguments. toString lists the class name, then each public field as name:value,
 * with each line ended by CRLF.
 */
package kraken.common;

import java.lang.reflect.Field;

public abstract class EventArg {

	public String toString() {
		StringBuilder sb = new StringBuilder(200);
		try {
			Class<?> fType = this.getClass();
			sb.append(fType.getName()).append("\r\n");
			for (Field field : fType.getFields()) {
				sb.append(field.getName()).append(":")
						.append(field.get(this)).append("\r\n");
			}
		} catch (Exception e) {
			// Whatever was appended before the error is kept, followed by the message.
			sb.append("EventArg getContent error:").append(e.getMessage());
		}
		return sb.toString();
	}

}
