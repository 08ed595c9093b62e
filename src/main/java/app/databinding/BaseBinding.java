package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * What the Base*Binding classes share: the live page's layouts bind no variables and observe no
 * fields, so a rebind is all that invalidating asks for (the bindings run executeBindings).
 */
public abstract class BaseBinding extends ViewDataBinding {

    protected BaseBinding(View root) {
        super(null, root, 0);
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
