/*
 * Event wrapper that carries any message object; the private no-argument constructor means every
 * instance must be created with a message.
 */
package com.torsavel.postop.doctor.android.events;

public class BaseEvent<T> {
	protected Object message;

	private BaseEvent() {
	}

	public BaseEvent(Object message) {
		this.message = message;
	}

	public Object getMessage() {
		return message;
	}

}
