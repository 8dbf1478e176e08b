/*
 * Inserts the items of a received clip into a TextView's editable text at the current selection
 * and returns null to mark the content as consumed. Payloads whose source is 2 are returned
 * untouched.
 */
package app.ui;

import app.compat.ContentDetails;
import app.compat.ReceivedContent;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

/**
 * 把接收到的剪贴内容插入 TextView 的可编辑文本中。
 */
public final class ReceiveContentHelper {
    public static ReceivedContent onReceiveContent(View view, ReceivedContent payload) {
        if (Log.isLoggable("ReceiveContent", Log.DEBUG)) {
            Log.d("ReceiveContent", "onReceive: " + payload);
        }
        int source = payload.details.getSource();
        // 来源为 2 的内容原样返回，不在这里处理
        if (source == 2) {
            return payload;
        }
        ContentDetails details = payload.details;
        ClipData clip = details.getClip();
        int flags = details.getFlags();
        TextView textView = (TextView) view;
        Editable editable = (Editable) textView.getText();
        Context context = textView.getContext();
        boolean insertedFirst = false;
        // Items that yield no text are skipped. If none yields text, the editable is unchanged but
        // null is still returned.
        for (int i = 0; i < clip.getItemCount(); i++) {
            ClipData.Item item = clip.getItemAt(i);
            CharSequence text;
            // 标志位 1：以纯文本插入（不保留样式）
            if ((flags & 1) != 0) {
                CharSequence plain = item.coerceToText(context);
                if (plain instanceof Spanned) {
                    plain = plain.toString();
                }
                text = plain;
            } else {
                text = item.coerceToStyledText(context);
            }
            if (text != null) {
                if (!insertedFirst) {
                    insertedFirst = true;
                    int start = Selection.getSelectionStart(editable);
                    int end = Selection.getSelectionEnd(editable);
                    // A reversed or absent selection is normalised: start 5 and end 2 become 2 and
                    // 5, and -1 from an editable with no selection becomes 0.
                    int selectionStart = Math.max(0, Math.min(start, end));
                    int selectionEnd = Math.max(0, Math.max(start, end));
                    // The first item replaces the selected range. The cursor is moved to the range
                    // end beforehand, because later items are inserted at the selection end.
                    Selection.setSelection(editable, selectionEnd);
                    editable.replace(selectionStart, selectionEnd, text);
                } else {
                    // Append subsequent items with a newline separator
                    editable.insert(Selection.getSelectionEnd(editable), "\n");
                    editable.insert(Selection.getSelectionEnd(editable), text);
                }
            }
        }
        return null; // 返回 null：内容已全部处理
    }
}
