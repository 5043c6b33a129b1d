// Stand-in (part of the plain host in stubs/): NeoForge's EnergyHandlerUtil, moving energy between handlers.
package net.neoforged.neoforge.transfer.energy;

import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jspecify.annotations.Nullable;

public final class EnergyHandlerUtil {
    private EnergyHandlerUtil() {
    }

    /**
     * Moves up to {@code maxAmount} from one handler to the other and returns how much moved. With a null
     * transaction the move is committed at once; otherwise it is part of the given transaction.
     */
    public static int move(EnergyHandler from, EnergyHandler to, int maxAmount, @Nullable TransactionContext transaction) {
        SimpleEnergyHandler.checkAmount(maxAmount);
        try (Transaction move = Transaction.open(transaction)) {
            int available;
            try (Transaction probe = Transaction.open(move)) {
                // Only asks how much the source would give; closing the probe puts it back.
                available = from.extract(maxAmount, probe);
            }
            int accepted = available == 0 ? 0 : to.insert(available, move);
            if (accepted > 0 && from.extract(accepted, move) == accepted) {
                move.commit();
                return accepted;
            }
            return 0;
        }
    }
}
