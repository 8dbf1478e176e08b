/*
 * Shows the module's status screen: it inflates a scrolling layout, checks that four required text
 * views exist, and writes an active or inactive message into one of them. The state comes from
 * ModuleStatus, whose own results report inactive unless the Xposed self-hook in FreeMusicEntry
 * replaces them.
 */
package io.github.cyraro.vtmusic.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.w_2;

import common.BindingHolder;

import compat.CompatActivity;
import compat.ContextAvailableListener;

import kotlin.UninitializedPropertyAccessException;

import io.github.cyraro.vtmusic.xposed.ModuleStatus;

import state.ActivityStateProvider;

import kotlin.text.StringsKt;

public final class MainActivity extends CompatActivity {
    public BindingHolder binding;

    /**
     * Registers a saved-state provider under the appcompat key and a context-available listener
     * before any lifecycle call runs.
     */
    public MainActivity() {
        savedStateController.registry.registerProvider("androidx:appcompat", new ActivityStateProvider(this));
        addContextAvailableListener(new ContextAvailableListener(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(2131492892, null, false);
        // Tracks the id of the required view being looked up, for the error below.
        int missingId = 2131296692;
        // Each lookup first updates missingId, so a null result falls through to the exception
        // that names that id. All four views must exist, but only the third is kept in the
        // binding.
        if (((TextView) w_2.j(view, 2131296692)) != null) {
            missingId = 2131296693;
            if (((TextView) w_2.j(view, 2131296693)) != null) {
                missingId = 2131296694;
                TextView textView = (TextView) w_2.j(view, 2131296694);
                if (textView != null) {
                    missingId = 2131296695;
                    if (((TextView) w_2.j(view, 2131296695)) != null) {
                        this.binding = new BindingHolder((ScrollView) view, textView);
                        setContentView((ScrollView) view);
                        // Without the hook these return false and an empty string, and a blank
                        // version falls back to the default shown below.
                        boolean moduleActive = ModuleStatus.isModuleActive();
                        String activeVersion = ModuleStatus.getActiveVersion();
                        if (StringsKt.isBlank(activeVersion)) {
                            activeVersion = "1.0.2";
                        }
                        BindingHolder binding = this.binding;
                        if (binding == null) {
                            UninitializedPropertyAccessException exception = new UninitializedPropertyAccessException("lateinit property binding has not been initialized");
                            throw exception;
                        }
                        // When active, the version is formatted into the message; when inactive, a
                        // separate message without arguments is used.
                        String string = moduleActive ? getString(2131689640, activeVersion) : getString(2131689642);
                        binding.text.setText(string);
                        return;
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
