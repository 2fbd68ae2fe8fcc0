package $core$telrifen$50$1074;

// thrown by BitInput.readBits when the input runs out before the bits asked for
public class InputExhaustedException extends Exception {}
