// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.container;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import com.obvezo.framework.common.container.Container;

/**
 * A simple container holding a text, read back as UTF-8.
 */
public class TextContainer implements Container {
	private final String text;

	public TextContainer(String text) {
		this.text = text;
	}

	@Override
	public boolean isCompoundContainer() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return text.isEmpty();
	}

	@Override
	public InputStream getContentFromInputStream() {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}
}
