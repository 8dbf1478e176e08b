/*
 * Calls ReceiveContentHelper.onReceiveContent on a real EditText to check how clip items are
 * inserted. The clip, source and flags travel in a ContentDetails wrapped in a ReceivedContent.
 * The tests expect null back when the helper takes the content, and the same object back when it
 * leaves the content to the caller.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.widget.EditText;

import app.compat.ContentDetails;
import app.compat.ReceivedContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiveContentHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a field holding text with the selection from start to end, so that an insert replaces
     * that range.
     */
    private EditText field(String text, int start, int end) {
        EditText editText = new EditText(context);
        editText.setText(text);
        editText.setSelection(start, end);
        return editText;
    }

    @Test
    public void clipReplacesTheSelectionAndFurtherItemsFollowOnNewLines() {
        // Selection 6..11 covers "world". The first item replaces it, the second follows after a
        // newline, and the trailing "!" stays: "Hello " + "there" + "\nagain" + "!".
        EditText editText = field("Hello world!", 6, 11);
        ClipData clip = ClipData.newPlainText("label", "there");
        clip.addItem(new ClipData.Item("again"));
        assertNull(ReceiveContentHelper.onReceiveContent(editText, new ReceivedContent(new ContentDetails(clip, 0, 0))));
        assertEquals("Hello there\nagain!", editText.getText().toString());
    }

    @Test
    public void plainTextFlagDropsStylesAndSourceTwoIsNotConsumed() {
        EditText editText = field("", 0, 0);
        // The item carries a bold span from Html.fromHtml. With flags 1 only the characters "bold"
        // must land, with no StyleSpan over them.
        ClipData styled = new ClipData(new ClipDescription("html", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}),
                new ClipData.Item(Html.fromHtml("<b>bold</b>", Html.FROM_HTML_MODE_LEGACY)));
        ReceiveContentHelper.onReceiveContent(editText, new ReceivedContent(new ContentDetails(styled, 0, 1)));
        assertEquals("bold", editText.getText().toString());
        assertEquals(0, ((Spanned) editText.getText()).getSpans(0, 4, android.text.style.StyleSpan.class).length);

        // With source 2 the same object comes back and the field does not gain the "x".
        ReceivedContent dragged = new ReceivedContent(new ContentDetails(ClipData.newPlainText("label", "x"), 2, 0));
        assertSame(dragged, ReceiveContentHelper.onReceiveContent(editText, dragged));
        assertFalse(editText.getText().toString().contains("x"));
    }
}
