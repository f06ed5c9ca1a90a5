/*
 * Mixes two roles over the same untyped fields. setAttempts, setDelay and setFilePath validate
 * provisioning settings and append localized error text to errors as a String, with context
 * holding a Context. readIds and onTouch treat the same fields as constraint-layout state: errors
 * holds a SparseArray of ConstraintSet, states a SparseArray of StateGroup, context a
 * ConstraintLayout, attempts the current group id and delay the selected rule index. A caller must
 * keep each field holding the type the called method casts to, or the cast throws
 * ClassCastException.
 */
package app.provisioning;

import com.almevel.peltalia.R;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.SparseArray;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.File;


import kotlin.text.StringsKt;

import androidx.constraintlayout.widget.ConstraintSet;
import layoutstate.StateGroup;
import layoutstate.StateRule;

import android.support.v4.media.AppHelpers;

public final class ProvisionSettings {
   public Object states;
   public int attempts;
   public int delay;
   public Object errors;
   public Object context;

   public void readIds(Context context, XmlResourceParser parser) {
      int id = -1;
      int rotateCircle = -1;

      ConstraintSet pattern = new ConstraintSet();

      int n = parser.getAttributeCount();
      for (int i = 0; i < n; i++) {
         String attr = parser.getAttributeName(i);
         String val = parser.getAttributeValue(i);

         if (attr == null || val == null) {
            continue;
         }
         if ("id".equals(attr)) {
            String varstr = val;
            rotateCircle = -1;
            if (varstr.contains("/")) {
               rotateCircle = varstr.indexOf('/');
               rotateCircle = context.getResources().getIdentifier(varstr.substring(rotateCircle + 1),
                     "id", context.getPackageName());
            } else {
               rotateCircle = -1;
            }
            id = rotateCircle;
            if (rotateCircle == -1) {
               if (val.length() > 1) {
                  id = Integer.parseInt(val.substring(1));
               } else {
                  id = -1;
               }
            }
            pattern.load(context, parser);
            ((SparseArray<ConstraintSet>)errors).put(id, pattern);
            break;
         }
      }
   }

   /**
    * Accepts 1 to 20. An out-of-range value such as "25" is still stored but appends the attempts
    * error plus "; " and the command-line hint; unparsable text like "abc" appends the same text
    * through the catch.
    */
   public final void setAttempts(String strAttempts) {
      Context context = (Context)this.context;

      try {
         this.attempts = Integer.valueOf(strAttempts);
         if (attempts < 1 || attempts > 20) {
            errors = (String) errors + context.getString(R.string.steps_prov_error_prov_mx_syntax_attempts) +
                  "; " + context.getString(R.string.steps_prov_mx_command_line);
         }
      } catch (NumberFormatException e) {
         e.getMessage();
         StringBuilder builder = new StringBuilder();
         builder.append((String) errors);
         AppHelpers.appendResource(context, R.string.steps_prov_error_prov_mx_syntax_attempts, builder, "; ");
         errors = builder.append(context.getString(R.string.steps_prov_mx_command_line)).toString();
      }
   }

   /**
    * Same pattern as setAttempts with the range 10 to 60000; an out-of-range value is kept but an
    * error is appended.
    */
   public final void setDelay(String strDelay) {
      Context context = (Context)this.context;

      try {
         delay = Integer.valueOf(strDelay);
         if (delay < 10 || delay > 60000) {
            errors = (String) errors + context.getString(R.string.steps_prov_error_prov_mx_syntax_delay) +
                  "; " + context.getString(R.string.steps_prov_mx_command_line);
         }
      } catch (NumberFormatException e) {
         e.getMessage();
         StringBuilder builder = new StringBuilder();
         builder.append((String) errors);
         AppHelpers.appendResource(context, R.string.steps_prov_error_prov_mx_syntax_delay, builder, "; ");
         errors = builder.append(context.getString(R.string.steps_prov_mx_command_line)).toString();
      }

   }

   /**
    * Quotes are stripped only when the path starts with one; a null, empty or missing path appends
    * the file-not-found text to errors.
    */
   public final void setFilePath(String strFilePath) {
      states = strFilePath;
      if (states != null && StringsKt.startsWith((String)states, "\"", false)) {
         states = StringsKt.replace((String)states, "\"", "", false);
      }

      if (states == null || ((String)states).length() == 0 || !(new File((String)states)).exists()) {
         errors = (String) errors + ((Context)context).getString(R.string.steps_prov_error_file_not_found);
      }
   }

   /**
    * Touching within the current group keeps the selected rule while the point still hits it, and
    * otherwise switches to the first hitting rule, doing nothing when no rule is hit. Touching a
    * new group makes it current and applies its first hitting rule, or its fallback when none is
    * hit.
    */
   public void onTouch(float x, float y, int id) {

      ConstraintLayout mLayoutDt = (ConstraintLayout) context;
      int mCurrentStateId = -1;
      int cs = attempts;
      SparseArray<StateGroup> mStateList = (SparseArray<StateGroup>) states;

      if (cs == id) {
         StateGroup sg;

         // With -1 as the current id, the first group in the list stands in for the group.
         if (id == mCurrentStateId) {
            sg = mStateList.valueAt(0);
         } else {
            sg = mStateList.get(cs);
         }

         if (delay != -1) {
            StateRule st = (StateRule) sg.rules.get(delay);
            if (st.hitTest(x, y)) {
               return;
            }
         }

         int nextStateId = -1;
         for (int i = 0; i < sg.rules.size(); i++) {
            StateRule st = (StateRule) sg.rules.get(i);
            if (st.hitTest(x, y)) {
               nextStateId = i;
               break;
            }
         }
         if (delay == nextStateId) {
            return;
         }

         // In this branch a miss has no fallback, so csNext is null and the layout is left
         // unchanged.
         ConstraintSet csNext = (nextStateId == -1) ?
               null : ((StateRule) sg.rules.get(nextStateId)).state;
         int n = (nextStateId == -1) ?
               -1 : ((StateRule) sg.rules.get(nextStateId)).id;
         if (csNext == null) {
            return;
         }
         delay = nextStateId;
         csNext.applyTo(mLayoutDt);

      } else {

         attempts = id;
         StateGroup sg = mStateList.get(id);

         int nextStateId = -1;
         for (int i = 0; i < sg.rules.size(); i++) {
            StateRule st = (StateRule) sg.rules.get(i);
            if (st.hitTest(x, y)) {
               nextStateId = i;
               break;
            }
         }
         // A miss picks the group's fallback, and delay then becomes -1 so no rule is treated as
         // selected.
         ConstraintSet csNext = (nextStateId == -1) ?
               sg.fallback : ((StateRule) sg.rules.get(nextStateId)).state;
         int n = (nextStateId == -1) ?
               -1 : ((StateRule) sg.rules.get(nextStateId)).id;
         if (csNext == null) {
            return;
         }
         delay = nextStateId;
         csNext.applyTo(mLayoutDt);
      }

   }
}
