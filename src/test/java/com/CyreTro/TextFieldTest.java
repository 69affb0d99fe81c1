/*
 * Drives the EditTextViewFactory held by Defence3D through its setters, each keyed by a field
 * name, and checks both the view and what the engine receives. The factory finds fields by the key
 * given to CreateInputView.
 */
package com.CyreTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;

import com.melsaDex.Snake.Defence3D;
import com.melsaDex.Snake.GameTest;
import com.sydelia.p520.R;

import java.util.List;

import org.junit.Test;

public class TextFieldTest extends GameTest {
	@Test
	public void engineDrivesItsTextFields() throws Exception {
		startGame();
		EditTextViewFactory factory = staticField(Defence3D.class, "m_EditTextViewFactory");
		factory.CreateInputView("name");
		ViewGroup root = game.findViewById(R.id.MainLayout);
		// CreateInputView adds the field to the main layout, so the newest field is that layout's
		// last child.
		EditTextView field = (EditTextView) root.getChildAt(root.getChildCount() - 1);
		assertEquals("name", field.m_KeyID);

		// The four numbers become the field's left, top, right and bottom edges, not padding.
		factory.setEditTextPadding("name", 10, 20, 110, 60);
		assertEquals(List.of(10, 20, 110, 60), List.of(field.getLeft(), field.getTop(), field.getRight(), field.getBottom()));
		assertTrue(field.isEnabled());
		factory.setVisible("name", false);
		assertEquals(View.INVISIBLE, field.getVisibility());
		factory.setVisible("name", true);
		assertEquals(View.VISIBLE, field.getVisibility());

		factory.setEditTextStr("name", "abc");
		assertEquals("abc", factory.getEditTextStr("name"));
		field.append("d");
		// Both the setter and a typed character send the full text to the engine under the key, so
		// two lines arrive in that order.
		assertTrue(await(() -> engine().endsWith("AddJniObject name abc\nAddJniObject name abcd\n")));
		factory.setHintText("name", "your name");
		assertEquals("your name", factory.getHintText("name"));
		// The arguments are red, green, blue and then alpha, while Color.argb takes alpha first.
		factory.setEditTextColor("name", 255, 0, 0, 128);
		assertEquals(Color.argb(128, 255, 0, 0), field.getCurrentTextColor());
		// Type 1 turns into a password text field, while TYPE_CLASS_NUMBER below is applied
		// unchanged.
		factory.setInputType("name", 1);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());
		factory.setInputType("name", InputType.TYPE_CLASS_NUMBER);
		assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());
	}
}
