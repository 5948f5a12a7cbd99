package it.jalteno.PillReminderLite.contraception;

/**
 * The schedule contract that the abstract Contraception base implements. It is the same contract
 * as Contraception2 (ContraceptionW and ContraceptionManager implement that one directly), so it
 * adds no members of its own: every Pill, Ring and Patch schedule is also a Contraception2.
 */
public interface IContraception extends Contraception2 {
}
