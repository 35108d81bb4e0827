/*
 * Abstract binding for the fragment_adpchat chat screen. It holds final references to fourteen
 * views of that layout and two bindable variables, a fragment and a ChatViewModel, whose setters
 * are left to the subclass. Every static inflate and bind overload funnels into
 * ViewDataBinding.inflateInternal or bind with the same layout id. The result is cast to this
 * type, so callers use the view fields and variables without knowing the concrete subclass.
 */
package com.welnolor.mobilechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welnolor.mobilechat.ui.ADPChatFragment;
import com.welnolor.mobilechat.viewmodels.ChatViewModel;

public abstract class FragmentAdpchatBinding extends ViewDataBinding {

      @NonNull
      public final TextView chatErrorView;
      @NonNull
      public final LinearLayout chatmessagebox;
      @NonNull
      public final EditText etNewMessageText;
      @NonNull
      public final ImageButton ibSendMessage;
      @NonNull
      public final View messageBorder;
      @NonNull
      public final Group primaryChatView;
      @NonNull
      public final ProgressBar progressBar;
      @NonNull
      public final RecyclerView recyclerView;
      @NonNull
      public final ConstraintLayout rootView;
      @NonNull
      public final Group subjectChatView;
      @NonNull
      public final TextView subjectTextView;
      @NonNull
      public final View subjectTopBorder;
      @NonNull
      public final RecyclerView subjectrecyclerView;
      @NonNull
      public final LinearLayout textLinear;
    /**
     * Protected so the subclass setter can store the value it later binds from; the getters below
     * only read these back.
     */
    protected ADPChatFragment mFragment;
    protected ChatViewModel mViewModel;


    /**
     * _localFieldCount tells ViewDataBinding how many observed values the subclass tracks; the
     * views arrive in the order the subclass takes them from its mapped array.
     */
    protected FragmentAdpchatBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView ChatErrorView, LinearLayout chatmessagebox, EditText etNewMessageText
        , ImageButton ibSendMessage, View messageBorder, Group primaryChatView
        , ProgressBar progressBar, RecyclerView recyclerView
        , ConstraintLayout rootView, Group subjectChatView, TextView subjectTextView
        , View subjectTopBorder, RecyclerView subjectrecyclerView
        , LinearLayout textLinear
    ) {
        super(_bindingComponent, _root, _localFieldCount);
                  this.chatErrorView = ChatErrorView;
              this.chatmessagebox = chatmessagebox;
              this.etNewMessageText = etNewMessageText;
              this.ibSendMessage = ibSendMessage;
              this.messageBorder = messageBorder;
              this.primaryChatView = primaryChatView;
              this.progressBar = progressBar;
              this.recyclerView = recyclerView;
                      this.rootView = rootView;
              this.subjectChatView = subjectChatView;
              this.subjectTextView = subjectTextView;
              this.subjectTopBorder = subjectTopBorder;
              this.subjectrecyclerView = subjectrecyclerView;
              this.textLinear = textLinear;
      }
    /**
     * Abstract because storing the value must also mark it dirty and schedule a rebind, which the
     * subclass does with its own flags.
     */
    public abstract void setFragment(@Nullable ADPChatFragment fragment);
    @Nullable
    public ADPChatFragment getFragment() {
        return mFragment;
    }

    public abstract void setViewModel(@Nullable ChatViewModel viewModel);
    @Nullable
    public ChatViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentAdpchatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Overloads without a component argument pass DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentAdpchatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ((FragmentAdpchatBinding)ViewDataBinding.inflateInternal(inflater, com.welnolor.mobilechat.R.layout.fragment_adpchat, root, attachToRoot, component));
    }
    @NonNull
    public static FragmentAdpchatBinding inflate(@NonNull LayoutInflater inflater) {
        DataBindingUtil.getDefaultComponent();
        // Delegates to the two-argument overload with a null component, so the view is inflated
        // with no parent and stays detached.
        return inflate(inflater, null);
    }
    @Deprecated
    @NonNull
    public static FragmentAdpchatBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ((FragmentAdpchatBinding)ViewDataBinding.inflateInternal(inflater, com.welnolor.mobilechat.R.layout.fragment_adpchat, null, false, component));
    }
    /**
     * Attaches to a view already inflated from fragment_adpchat instead of inflating a new one.
     */
    public static FragmentAdpchatBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentAdpchatBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on bind returning the binding created for this layout id.
        return (FragmentAdpchatBinding)bind(component, view, com.welnolor.mobilechat.R.layout.fragment_adpchat);
    }


}
