/*
 * Turns this app's 22 activity layouts into their data-binding objects and back again. A static
 * table maps each Android layout resource id to a local number from 1 to 22. `getDataBinder`
 * switches on that number, checks that the root view's tag is exactly the expected
 * `"layout/<name>_0"` string, and then builds the matching binding class. `getLayoutId` goes the
 * other way, from a tag string to a resource id, through a nested map that is filled the first
 * time that class is touched. Both nested tables are written only in static initializers and are
 * only read after that. `collectDependencies` adds the base-adapters mapper so that its layouts
 * can be resolved as well.
 */
package com.elnelor.sanzijing;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elnelor.sanzijing.databinding.ActivityAboutBindingImpl;
import com.elnelor.sanzijing.databinding.ActivityAccountBindingImpl;
import com.elnelor.sanzijing.databinding.ActivityAddressBindingImpl;
import com.elnelor.sanzijing.databinding.ActivityBookListBindingImpl;
import com.elnelor.sanzijing.databinding.ActivityExamTestBindingImpl;
import com.elnelor.sanzijing.databinding.ActivityGetPassBindingImpl;
import com.elnelor.sanzijing.databinding.ActivityLoginBindingImpl;
import com.elnelor.sanzijing.databinding.ActivityMallPayBindingImpl;
import com.elnelor.sanzijing.databinding.ActivityMovieBindingImpl;
import com.elnelor.sanzijing.databinding.ActivityMovieBookBindingImpl;
import com.elnelor.sanzijing.databinding.ActivityMoviePayBindingImpl;
import com.elnelor.sanzijing.databinding.ActivityReadBindingImpl;
import com.elnelor.sanzijing.databinding.ActivityRegisterBindingImpl;
import com.elnelor.sanzijing.databinding.ActivityScanPayBindingImpl;
import com.elnelor.sanzijing.databinding.ActivityTestBindingImpl;
import com.elnelor.sanzijing.databinding.ActivityTestReadyBindingImpl;
import com.elnelor.sanzijing.databinding.ActivityTrackBindingImpl;
import com.elnelor.sanzijing.databinding.ActivityTransDetailBindingImpl;
import com.elnelor.sanzijing.databinding.ActivityVideoBindingImpl;
import com.elnelor.sanzijing.databinding.ActivityVipBindingImpl;
import com.elnelor.sanzijing.databinding.ActivityVipModPassBindingImpl;
import com.elnelor.sanzijing.databinding.ActivityVipModifyBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Resolves bindings only for the layouts listed in its own tables. Any layout id it does not know
 * yields null or 0, so that the dependency mappers returned by `collectDependencies` can be asked
 * instead.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids run from 1 to 22 with no gaps, and 0 is left unused. That lets the lookup's default
   * return for an absent key mean "not one of these layouts". Each constant must also have a
   * matching case in the switch of `getDataBinder`.
   */
  private static final int LAYOUT_ACTIVITYABOUT = 1;

  private static final int LAYOUT_ACTIVITYACCOUNT = 2;

  private static final int LAYOUT_ACTIVITYADDRESS = 3;

  private static final int LAYOUT_ACTIVITYBOOKLIST = 4;

  private static final int LAYOUT_ACTIVITYEXAMTEST = 5;

  private static final int LAYOUT_ACTIVITYGETPASS = 6;

  private static final int LAYOUT_ACTIVITYLOGIN = 7;

  private static final int LAYOUT_ACTIVITYMALLPAY = 8;

  private static final int LAYOUT_ACTIVITYMOVIE = 9;

  private static final int LAYOUT_ACTIVITYMOVIEBOOK = 10;

  private static final int LAYOUT_ACTIVITYMOVIEPAY = 11;

  private static final int LAYOUT_ACTIVITYREAD = 12;

  private static final int LAYOUT_ACTIVITYREGISTER = 13;

  private static final int LAYOUT_ACTIVITYSCANPAY = 14;

  private static final int LAYOUT_ACTIVITYTEST = 15;

  private static final int LAYOUT_ACTIVITYTESTREADY = 16;

  private static final int LAYOUT_ACTIVITYTRACK = 17;

  private static final int LAYOUT_ACTIVITYTRANSDETAIL = 18;

  private static final int LAYOUT_ACTIVITYVIDEO = 19;

  private static final int LAYOUT_ACTIVITYVIP = 20;

  private static final int LAYOUT_ACTIVITYVIPMODPASS = 21;

  private static final int LAYOUT_ACTIVITYVIPMODIFY = 22;

  /**
   * Keyed by layout resource id, with the local constant as the value. The capacity of 22 equals
   * the number of entries put below, so the array never has to grow.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(22);

  static {
    // Adding a layout takes four edits that must agree: a new constant, a put here, a switch case
    // with its tag string, and a matching entry in `InnerLayoutIdLookup`.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elnelor.sanzijing.R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elnelor.sanzijing.R.layout.activity_account, LAYOUT_ACTIVITYACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elnelor.sanzijing.R.layout.activity_address, LAYOUT_ACTIVITYADDRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elnelor.sanzijing.R.layout.activity_book_list, LAYOUT_ACTIVITYBOOKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elnelor.sanzijing.R.layout.activity_exam_test, LAYOUT_ACTIVITYEXAMTEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elnelor.sanzijing.R.layout.activity_get_pass, LAYOUT_ACTIVITYGETPASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elnelor.sanzijing.R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elnelor.sanzijing.R.layout.activity_mall_pay, LAYOUT_ACTIVITYMALLPAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elnelor.sanzijing.R.layout.activity_movie, LAYOUT_ACTIVITYMOVIE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elnelor.sanzijing.R.layout.activity_movie_book, LAYOUT_ACTIVITYMOVIEBOOK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elnelor.sanzijing.R.layout.activity_movie_pay, LAYOUT_ACTIVITYMOVIEPAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elnelor.sanzijing.R.layout.activity_read, LAYOUT_ACTIVITYREAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elnelor.sanzijing.R.layout.activity_register, LAYOUT_ACTIVITYREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elnelor.sanzijing.R.layout.activity_scan_pay, LAYOUT_ACTIVITYSCANPAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elnelor.sanzijing.R.layout.activity_test, LAYOUT_ACTIVITYTEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elnelor.sanzijing.R.layout.activity_test_ready, LAYOUT_ACTIVITYTESTREADY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elnelor.sanzijing.R.layout.activity_track, LAYOUT_ACTIVITYTRACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elnelor.sanzijing.R.layout.activity_trans_detail, LAYOUT_ACTIVITYTRANSDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elnelor.sanzijing.R.layout.activity_video, LAYOUT_ACTIVITYVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elnelor.sanzijing.R.layout.activity_vip, LAYOUT_ACTIVITYVIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elnelor.sanzijing.R.layout.activity_vip_mod_pass, LAYOUT_ACTIVITYVIPMODPASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.elnelor.sanzijing.R.layout.activity_vip_modify, LAYOUT_ACTIVITYVIPMODIFY);
  }

  /**
   * Builds the binding for a single root view, or returns null when the layout id is not one of
   * this mapper's.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // `SparseIntArray.get` returns 0 for a missing key. So a resource id from another module gives
    // 0, skips the whole block, and ends in null rather than an exception.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the root view's tag is read here. The resource id alone picks the case, and the tag
      // then confirms which layout file the view was inflated from.
      final Object tag = view.getTag();
      // A null tag on a known layout is treated as a hard error, not as a reason to return null.
      // This separates a view that was inflated without binding markup from a layout that simply
      // is not handled here.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every local id from 1 to 22 has a case, so for a known layout the switch either returns or
      // throws. For example, `R.layout.activity_login` maps to 7 and needs the tag
      // `"layout/activity_login_0"`; any other tag value throws `IllegalArgumentException` and
      // quotes the tag it received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYABOUT: {
          // Calling `equals` on the string literal means a tag that is not a String just fails the
          // match and reaches the throw. It does not cause a cast error.
          if ("layout/activity_about_0".equals(tag)) {
            return new ActivityAboutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYACCOUNT: {
          if ("layout/activity_account_0".equals(tag)) {
            return new ActivityAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_account is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYADDRESS: {
          if ("layout/activity_address_0".equals(tag)) {
            return new ActivityAddressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_address is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBOOKLIST: {
          if ("layout/activity_book_list_0".equals(tag)) {
            return new ActivityBookListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_book_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEXAMTEST: {
          if ("layout/activity_exam_test_0".equals(tag)) {
            return new ActivityExamTestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_exam_test is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGETPASS: {
          if ("layout/activity_get_pass_0".equals(tag)) {
            return new ActivityGetPassBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_get_pass is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMALLPAY: {
          if ("layout/activity_mall_pay_0".equals(tag)) {
            return new ActivityMallPayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mall_pay is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMOVIE: {
          if ("layout/activity_movie_0".equals(tag)) {
            return new ActivityMovieBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_movie is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMOVIEBOOK: {
          if ("layout/activity_movie_book_0".equals(tag)) {
            return new ActivityMovieBookBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_movie_book is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMOVIEPAY: {
          if ("layout/activity_movie_pay_0".equals(tag)) {
            return new ActivityMoviePayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_movie_pay is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREAD: {
          if ("layout/activity_read_0".equals(tag)) {
            return new ActivityReadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_read is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREGISTER: {
          if ("layout/activity_register_0".equals(tag)) {
            return new ActivityRegisterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_register is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSCANPAY: {
          if ("layout/activity_scan_pay_0".equals(tag)) {
            return new ActivityScanPayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_scan_pay is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTEST: {
          if ("layout/activity_test_0".equals(tag)) {
            return new ActivityTestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_test is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTESTREADY: {
          if ("layout/activity_test_ready_0".equals(tag)) {
            return new ActivityTestReadyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_test_ready is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTRACK: {
          if ("layout/activity_track_0".equals(tag)) {
            return new ActivityTrackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_track is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTRANSDETAIL: {
          if ("layout/activity_trans_detail_0".equals(tag)) {
            return new ActivityTransDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_trans_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIDEO: {
          if ("layout/activity_video_0".equals(tag)) {
            return new ActivityVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIP: {
          if ("layout/activity_vip_0".equals(tag)) {
            return new ActivityVipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_vip is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIPMODPASS: {
          if ("layout/activity_vip_mod_pass_0".equals(tag)) {
            return new ActivityVipModPassBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_vip_mod_pass is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIPMODIFY: {
          if ("layout/activity_vip_modify_0".equals(tag)) {
            return new ActivityVipModifyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_vip_modify is invalid. Received: " + tag);
        }
      }
    }
    // This is reached only when the local id was 0, that is, for a layout unknown to this mapper.
    return null;
  }

  /**
   * Overload for layouts whose binding spans several root views.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, which also keeps `views[0]` below from
    // going out of range.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same resource-to-local table and the same zero test as the single-view overload.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined, and the other views in the array are not read.
      final Object tag = views[0].getTag();
      // As in the single-view overload, a known layout whose first view has no tag throws.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // No case in this overload builds a binding. Every input either throws for a missing tag or
    // ends here with null.
    return null;
  }

  /**
   * Maps a tag string such as `"layout/activity_vip_0"` to its layout resource id, and returns 0
   * when there is no match.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 straight away, so the `HashMap` below is never queried with a null key.
    if (tag == null) {
      return 0;
    }
    // The first read of `InnerLayoutIdLookup.sKeys` runs that class's static initializer. The map
    // is therefore built on first use, and the JVM's class-initialization rules make this happen
    // once.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // An unknown tag gives null from the map, which becomes 0. A hit is auto-unboxed to the
    // resource id.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a bindable property id into its name through `InnerBrLookup`.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is present, mapped to `"_all"`. `SparseArray.get` returns null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists further mappers to consult for layouts that this one does not resolve.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new base-adapters mapper instance is created on every call, so callers do not share one
    // through this method.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the bindable-id-to-name table, kept in its own class so that it is filled only when
   * `convertBrIdToString` first reads it.
   */
  private static class InnerBrLookup {
    /**
     * The capacity is 1 for the single entry.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * The reverse of the switch in `getDataBinder`: tag string to resource id. Each key must match
   * the literal that the corresponding case compares against, or `getLayoutId` and `getDataBinder`
   * will disagree about that layout.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The initial capacity of 22 is the number of tags put below.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(22);

    static {
      // Every tag ends in `_0`. It must be spelled exactly as in the `equals` checks, because the
      // two tables are not derived from each other.
      sKeys.put("layout/activity_about_0", com.elnelor.sanzijing.R.layout.activity_about);
      sKeys.put("layout/activity_account_0", com.elnelor.sanzijing.R.layout.activity_account);
      sKeys.put("layout/activity_address_0", com.elnelor.sanzijing.R.layout.activity_address);
      sKeys.put("layout/activity_book_list_0", com.elnelor.sanzijing.R.layout.activity_book_list);
      sKeys.put("layout/activity_exam_test_0", com.elnelor.sanzijing.R.layout.activity_exam_test);
      sKeys.put("layout/activity_get_pass_0", com.elnelor.sanzijing.R.layout.activity_get_pass);
      sKeys.put("layout/activity_login_0", com.elnelor.sanzijing.R.layout.activity_login);
      sKeys.put("layout/activity_mall_pay_0", com.elnelor.sanzijing.R.layout.activity_mall_pay);
      sKeys.put("layout/activity_movie_0", com.elnelor.sanzijing.R.layout.activity_movie);
      sKeys.put("layout/activity_movie_book_0", com.elnelor.sanzijing.R.layout.activity_movie_book);
      sKeys.put("layout/activity_movie_pay_0", com.elnelor.sanzijing.R.layout.activity_movie_pay);
      sKeys.put("layout/activity_read_0", com.elnelor.sanzijing.R.layout.activity_read);
      sKeys.put("layout/activity_register_0", com.elnelor.sanzijing.R.layout.activity_register);
      sKeys.put("layout/activity_scan_pay_0", com.elnelor.sanzijing.R.layout.activity_scan_pay);
      sKeys.put("layout/activity_test_0", com.elnelor.sanzijing.R.layout.activity_test);
      sKeys.put("layout/activity_test_ready_0", com.elnelor.sanzijing.R.layout.activity_test_ready);
      sKeys.put("layout/activity_track_0", com.elnelor.sanzijing.R.layout.activity_track);
      sKeys.put("layout/activity_trans_detail_0", com.elnelor.sanzijing.R.layout.activity_trans_detail);
      sKeys.put("layout/activity_video_0", com.elnelor.sanzijing.R.layout.activity_video);
      sKeys.put("layout/activity_vip_0", com.elnelor.sanzijing.R.layout.activity_vip);
      sKeys.put("layout/activity_vip_mod_pass_0", com.elnelor.sanzijing.R.layout.activity_vip_mod_pass);
      sKeys.put("layout/activity_vip_modify_0", com.elnelor.sanzijing.R.layout.activity_vip_modify);
    }
  }
}
