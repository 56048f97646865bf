package window

/** Where a check was started from (the logger its messages would go to); the files name no member of it. */
interface ValidationOrigin
