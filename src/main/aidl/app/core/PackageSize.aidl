package app.core;
parcelable PackageSize;
