package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Play Games Services v2's achievements client: keeps the unlocked achievements and
 * the incremented steps (tests and the start read them); its UI screen is a plain Intent.
 */
public class AchievementsClient {
    public static final Set<String> UNLOCKED = new LinkedHashSet<>();
    public static final Map<String, Integer> STEPS = new LinkedHashMap<>();

    public void unlock(String id) {
        UNLOCKED.add(id);
    }

    public void increment(String id, int numSteps) {
        Integer steps = STEPS.get(id);
        // Steps add up uncapped here; Play Games stops an incremental achievement at its total.
        STEPS.put(id, (steps == null ? 0 : steps) + numSteps);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent());
    }
}
