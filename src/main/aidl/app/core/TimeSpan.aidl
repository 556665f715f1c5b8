package app.core;
parcelable TimeSpan;
