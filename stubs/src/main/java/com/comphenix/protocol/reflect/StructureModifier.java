// Stand-in for ProtocolLib's StructureModifier: a packet's fields of one type, by index.
package com.comphenix.protocol.reflect;

import java.util.Map;
import java.util.TreeMap;

public class StructureModifier<TField> {
	private final Map<Integer, TField> fields = new TreeMap<>();

	public StructureModifier<TField> write(int fieldIndex, TField value) {
		fields.put(fieldIndex, value);
		return this;
	}

	@Override
	public String toString() {
		return fields.values().toString();
	}
}
