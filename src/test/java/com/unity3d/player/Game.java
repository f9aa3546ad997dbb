/*
 * Drives the game's activity on Robolectric in place of its scripts. The constructor launches
 * UnityPlayerActivityTest and registers a proxy TKAdCallback that turns each callback into a line,
 * added to heard and passed to out. call finds a public method by name and argument count, turns
 * the words into arguments, then runs the main looper. settle, runFor and leaveAndReturn move the
 * looper and the lifecycle on, because answers reach the activity as posted tasks.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.billingclient.api.PlayStore;
import com.google.firebase.firestore.FirebaseFirestore;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the game scripts' part on Robolectric's Android: launches the game's activity, hears its
 * callbacks and calls its public methods by name. Its own public methods do on the device what no
 * script can (accounts, apps, store products, CD keys, settings, another screen's answer).
 */
class Game {

    /**
     * A thread-safe list, so callbacks can add to heard from any thread while a test reads or
     * clears it.
     */
    final List<String> heard = new CopyOnWriteArrayList<>();
    final ActivityController<UnityPlayerActivityTest> controller;
    final UnityPlayerActivityTest activity;
    private final Application app = RuntimeEnvironment.getApplication();

    Game(Consumer<String> out) {
        // What Android's start-up provider does for ProcessLifecycleOwner in the app.
        ProcessLifecycleOwner.init$lifecycle_process_release(app);
        controller = Robolectric.buildActivity(UnityPlayerActivityTest.class).setup();
        activity = controller.get();
        activity.RegisterTkAdCallback((TKAdCallback) Proxy.newProxyInstance(TKAdCallback.class.getClassLoader(),
                new Class<?>[]{TKAdCallback.class}, (proxy, method, args) -> {
                    // Arrays.deepToString gives "[true, 0]", and cutting off its brackets gives
                    // "onPayResult(true, 0)". An empty string argument prints as nothing and null
                    // prints as "null", as in "onOneKeyLogin(true, true, , )".
                    String argList = args == null ? "" : Arrays.deepToString(args);
                    String line = method.getName() + "(" + (args == null ? "" : argList.substring(1, argList.length() - 1)) + ")";
                    heard.add(line);
                    out.accept(line);
                    // Returning null suits only callback methods that are void or return an
                    // object; with a primitive return type the proxy call would throw.
                    return null;
                }));
    }

    /** Calls "Name arg arg" on the activity, or else on this device, and lets the app run. */
    Object call(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        // The activity is searched first, so its method wins over a Game method with the same name
        // and argument count. Overloads are told apart only by that count.
        for (Object target : new Object[]{activity, this}) {
            for (Method method : target.getClass().getMethods()) {
                if (method.getName().equals(words[0]) && method.getParameterCount() == words.length - 1) {
                    Object[] args = new Object[words.length - 1];
                    for (int i = 0; i < args.length; i++) {
                        args[i] = parse(method.getParameterTypes()[i], words[i + 1]);
                    }
                    Object result = method.invoke(target, args);
                    settle();
                    return result;
                }
            }
        }
        // Also reached for a blank line, whose only word is empty.
        throw new NoSuchMethodException(line);
    }

    /**
     * Turns one word into the parameter's type: "coins,vip_week" gives a String[] and "0,1,0"
     * gives int[]{0, 1, 0}. Any type not listed gets the word as a String, which invoke rejects
     * unless the parameter takes a String.
     */
    private static Object parse(Class<?> type, String word) {
        if (type == int.class) return Integer.parseInt(word);
        if (type == long.class) return Long.parseLong(word);
        if (type == boolean.class) return Boolean.parseBoolean(word);
        if (type == float.class) return Float.parseFloat(word);
        if (type == String[].class) return word.split(",");
        if (type == int[].class) return Arrays.stream(word.split(",")).mapToInt(Integer::parseInt).toArray();
        return word;
    }

    /** Runs the main looper while background threads answer. */
    void settle() throws InterruptedException {
        // Each of the 25 rounds runs the main-looper tasks that are due, then sleeps 10 ms, giving
        // background threads about 250 ms to post their answers. Delayed tasks are not run; runFor
        // is for those.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper through the next stretch of time. */
    void runFor(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /**
     * The 700 ms lets ProcessLifecycleOwner, which reports the app stopped only after that delay,
     * finish before the next test starts.
     */
    void finish() {
        controller.pause().stop().destroy();
        runFor(Duration.ofMillis(700));
    }

    public void addGoogleAccount(String email) {
        shadowOf(AccountManager.get(app)).addAccount(new Account(email, "com.google"));
    }

    public void installPlayStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
    }

    public void addProduct(String productId, String productType, long priceAmountMicros, String currency) {
        PlayStore.addProduct(productId, productType, priceAmountMicros, currency);
    }

    public void addCdKey(String key, String field, String value) {
        // The document is named by the key and holds one field, which is what a redeemed key
        // returns as JSON.
        FirebaseFirestore.getInstance().collection("CDKEY").document(key).set(Map.of(field, value));
    }

    public void setPref(String file, String key, String value) {
        // commit writes at once, so the next call already reads the value.
        app.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** Answers the screen the activity last started for a result, with an access token when given one. */
    public void answerLogin(int resultCode, String accessToken) throws InterruptedException {
        Intent data = new Intent().putExtra("access_token", accessToken);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, data);
        settle();
    }

    /** The user leaves the app, and then comes back to it. */
    public void leaveAndReturn() throws InterruptedException {
        // Staying stopped for 700 ms lets ProcessLifecycleOwner see the app go to the background
        // before it comes back.
        controller.pause().stop();
        runFor(Duration.ofMillis(700));
        controller.restart().resume();
        settle();
    }
}
