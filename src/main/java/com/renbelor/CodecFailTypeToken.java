package com.renbelor;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Gson type of the stored list of failed decode sizes. */
class CodecFailTypeToken extends TypeToken<List<DecodeRecord>> {
	/**
	 * Subclassing TypeToken keeps List<DecodeRecord> as the generic type Gson decodes into.
	 */
	CodecFailTypeToken() {
		super();
	}
}
