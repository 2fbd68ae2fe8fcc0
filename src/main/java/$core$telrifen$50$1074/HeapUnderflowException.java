package $core$telrifen$50$1074;

// thrown when a heap has fewer than two items to build a tree from
public class HeapUnderflowException extends Exception {}
