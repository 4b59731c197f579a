#!/usr/bin/env python3
"""library-r.py APP_R_TXT OUT AAR_DIR...: writes each library's R class with only the symbols that
its own R.txt lists, at the values aapt gave them in the app (APP_R_TXT, aapt's text symbols), as
the Android build does; an R class with every resource for each of ~150 libraries is too big for
javac."""
import os, re, sys

app_txt, out, aars = sys.argv[1], sys.argv[2], sys.argv[3:]
values = {}
for line in open(app_txt):
    kind, typ, name, value = line.rstrip('\n').split(' ', 3)
    values[(typ, name)] = (kind, value)
for aar in aars:
    manifest, rtxt = os.path.join(aar, 'AndroidManifest.xml'), os.path.join(aar, 'R.txt')
    if not (os.path.exists(manifest) and os.path.exists(rtxt)):
        continue
    m = re.search(r'package="([^"]+)"', open(manifest).read())
    if not m:
        continue
    package = m.group(1)
    types = {}
    for line in open(rtxt):
        parts = line.split(' ', 3)
        if len(parts) < 4:
            continue
        got = values.get((parts[1], parts[2]))
        if got:
            types.setdefault(parts[1], []).append((parts[2], got))
    if not types:
        continue
    folder = os.path.join(out, *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'R.java'), 'w') as f:
        f.write(f'package {package};\n\npublic final class R {{\n')
        for typ, items in sorted(types.items()):
            f.write(f'    public static final class {typ} {{\n')
            for name, (kind, value) in items:
                f.write(f'        public static final {kind} {name} = {value};\n')
            f.write('    }\n')
        f.write('}\n')
