// Stand-in (part of the plain host in stubs/): Minecraft's GameTestSequence, a test's steps run one after another as the ticks go by.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;

public class GameTestSequence {
    private final GameTestHelper helper;
    private final List<Step> steps = new ArrayList<>();
    private int next;
    /** The test tick on which the last step finished (or the sequence started). */
    private long lastStepTick;
    private @Nullable GameTestAssertException waiting;

    GameTestSequence(GameTestHelper helper) {
        this.helper = helper;
        this.lastStepTick = helper.getTick();
    }

    /** Runs once when its turn comes; a failed check fails the test. */
    public GameTestSequence thenExecute(Runnable action) {
        steps.add(new Step(action, false, 0));
        return this;
    }

    /** Tried on every tick until it passes its checks; the test times out if it never does. */
    public GameTestSequence thenWaitUntil(Runnable condition) {
        steps.add(new Step(condition, true, 0));
        return this;
    }

    /** Waits this many ticks before the next step. */
    public GameTestSequence thenIdle(int ticks) {
        steps.add(new Step(null, false, ticks));
        return this;
    }

    /** The test succeeds when the sequence gets here. */
    public void thenSucceed() {
        steps.add(new Step(helper::succeed, false, 0));
    }

    /** Runs the steps that are due on this tick, as far as the sequence gets. */
    void tick(long tick) {
        while (next < steps.size() && !helper.isDone()) {
            Step step = steps.get(next);
            if (step.action == null) {
                if (tick < lastStepTick + step.idleTicks) {
                    return;
                }
            } else if (step.retry) {
                try {
                    step.action.run();
                } catch (GameTestAssertException e) {
                    waiting = e;
                    return;
                }
            } else {
                step.action.run();
            }
            waiting = null;
            lastStepTick = tick;
            next++;
        }
    }

    /** The last failed check of the step being waited for, if any. */
    @Nullable GameTestAssertException waiting() {
        return waiting;
    }

    private record Step(@Nullable Runnable action, boolean retry, int idleTicks) {
    }
}
